// Stand-in for the Ximalaya Open SDK's ScheduleList: the project only names the type; this stand-in answers it empty.
package com.ximalaya.ting.android.opensdk.model.live.schedule;

public class ScheduleList {
}
