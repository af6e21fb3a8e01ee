/*
 * Holds POI query templates whose literal word parameter is replaced by callers; only SQL_BY_ID
 * wraps it in quotes.
 */
package map.zhishi.geo;

/**
 * @desc : 搜索模板定义
 */
public class PoiSqlTemplates {

    public static String  SQL_BY_IDS = "select * from POI where POI_ID in (parameter)";
    public static String  SQL_BY_ID = "select * from POI where POI_ID='parameter'";
    public static String  SQL_BY_FLOOR = "select * from POI where floor=parameter";
    public static String  SQL_BY_CATEGORY = "select * from POI where CATEGORY_ID in (parameter)";

}
