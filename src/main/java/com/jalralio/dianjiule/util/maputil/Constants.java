/*
 * Holds the intent action value and the extra key used to signal a list-data refresh.
 */
package com.jalralio.dianjiule.util.maputil;

public class Constants {
    public final static String INTENT_ACTION_UPDATE_DATA = "0";//更新列表数据
    public final static String INTENT_ACTION_UPDATE_DATA_KEY = "intent_action_update_data_key";//更新列表数据
}
