/*
 * Describes a selectable commander icon by index and icon number, together with its requirement
 * text.
 */
package com.ixtalin.ssg.gameData.friend;

import com.ixtalin.ssg.gameData.GameConstant;
import com.ixtalin.ssg.util.DataConvertUtil;

public class CommanderIconData {
	public int index;
	public int icon;
	public String req;
	
	/**
	 * Parses req as ';'-separated 'type,value' conditions and returns the value of the first one
	 * whose type equals TYPE_VIP_REQ. For example, 'x,1;<vip type>,4' gives 4. Returns 0 when
	 * there is no such condition.
	 */
	public int getVipReq() {
		if (req != null && req.length() != 0) {
			String[] conds = req.split(";");
			for (String cond : conds) {
				cond = cond.trim();
				if (cond.length() != 0) {
					String[] items = cond.split(",");
					if (items.length >= 2) {
						int type = DataConvertUtil.getIntValue(items[0], -1);
						// 3989: VIP条件
						if (type == GameConstant.TYPE_VIP_REQ) {
							return DataConvertUtil.getIntValue(items[1], 0);
						}
					}
				}
			}
		}
		return 0;
	}
}
