/*
 * Runs control lists against the single GameContext, calling each control's execute in list order,
 * and scans lists for bag positions held by officer controls. The processor is a lazily created
 * singleton with no state of its own, and both scanning helpers are static.
 */
package com.ixtalin.ssg.control;

import com.ixtalin.ssg.gameData.GameContext;

import java.util.List;

/* 客户端指令执行器 */
public class ControlProcessor {
	private static ControlProcessor instance=null;
	
	private ControlProcessor(){

	}
	
	public static ControlProcessor getInstance(){
		if(instance==null){
			instance = new ControlProcessor();
		}
		return instance;
	}

	/* 执行服务器返回的指令列表 */
	public void doControlList(List<ClientControl> controlList){
		// Null or empty lists are skipped, and GameContext is fetched only when there is work to
		// do.
		if(controlList != null && controlList.size() != 0){
			GameContext context = GameContext.getInstance();
			for(ClientControl control : controlList){
				control.execute(context);
			}
		}
	}
	
	/* 返回最后一个将官指令的背包位置，没有则为-1 */
	public static int findEquipInfo(List<ClientControl> controlArray){
		int bagPos = -1;
		if(controlArray != null && controlArray.size() != 0){
			for(ClientControl c : controlArray){
				if(c instanceof OfficerAlterControl){
					OfficerAlterControl alter = (OfficerAlterControl)c;
					// Each match overwrites bagPos, so the last OfficerAlterControl in the list
					// wins: positions 3 then 7 give 7.
					bagPos = alter.getBagPos();
				}
			}
		}
		return bagPos;
	}
	
	/* 读取的背包位置没有被使用，参数也不会被修改 */
	public static void findUnEquipInfo(List<ClientControl> controlArray, int fromPosRef, int toPosRef){
		if(controlArray != null && controlArray.size() != 0){
			for(ClientControl c : controlArray){
				if(c instanceof AlterControl){
					AlterControl alter = (AlterControl)c;
					alter.getBagPos();
				}else if(c instanceof OfficerAlterControl){
					OfficerAlterControl alter = (OfficerAlterControl)c;
					alter.getBagPos();
				}
			}
		}
	}
}
