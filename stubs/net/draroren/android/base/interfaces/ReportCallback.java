package net.draroren.android.base.interfaces;

import net.draroren.android.base.report.ReportResult;

/**
 * Stand-in for the channel SDK base library's report callback: receives the gateway's answer to
 * one report (device, login, pay or role).
 */
public interface ReportCallback {

	void onReportResult(ReportResult result);
}
