/*
 * Static lookups that turn numeric code strings into display labels for use type, work type and
 * car model. A separate method remaps int car type ids to other ids. Unknown codes give an empty
 * label.
 */
package com.syvevel.passenger.common.helper;

/**
 * 字典类
 */
public class CodeDictionary {

    /**
     * Compares with type.equals, so a null type throws NullPointerException; any code other than
     * "1" or "2" returns an empty string.
     */
    public static String getUseType(String type){
        String name = "";
        if(type.equals("1")){
            name = "日常用车";
        } else if(type.equals("2")){
            name = "包车";
        }
        return  name;
    }
    /**作业类型*/
    public static final String getWorkType(String type){
        String name = "";
        // Prefixing with "" turns a null type into "null", which matches no case, so null yields
        // an empty string instead of throwing.
        if((""+type).equals("1")){
            name = "行政执法";
        }else if((""+type).equals("2")){
            name = "特殊公务";
        }else if((""+type).equals("3")){
            name = "重要会议";
        }else if((""+type).equals("4")){
            name = "机要通讯";
        }else if((""+type).equals("5")){
            name = "视察调研";
        }else if((""+type).equals("6")){
            name = "公务接待";
        }else if((""+type).equals("7")){
            name = "应急公务";
        }else if((""+type).equals("8")){
            name = "紧急就医";
        }else if((""+type).equals("9")){
            name = "执法执勤";
        }
        return  name;
    }
    /** 车型*/
    public static final String getCarModel(String type){
        String name = "";
        if((""+type).equals("1")){
            name = "";
        }else if((""+type).equals("2")){
            name = "优选型";
        }else if((""+type).equals("3")){
            name = "舒适型";
        }else if((""+type).equals("4")){
            name = "豪华型";
        }else if((""+type).equals("6")){
            // Same null handling as getWorkType; testing 6 and 7 before 5 does not change results,
            // since each code matches only itself.
            name = "小巴";
        }else if((""+type).equals("7")){
            name = "中巴";
        }else if((""+type).equals("5")){
            name = "大巴";
        }else if((""+type).equals("8")){
            name = "执法车";
        }else if((""+type).equals("9")){
            name = "商务车";
        }else if((""+type).equals("10")){
            name = "SUV";
        }else if((""+type).equals("11")){
            name = "越野车";
        }
        return  name;
    }
    /**车型编号映射 5:大巴  6 小巴 7 中巴，其余为 3*/
    public static int mapCarTypeId(int typeId) {
        // Most input ids map to different output ids: 6 returns 5 and 10 returns 11, while 8 and 9
        // return themselves; an unlisted id, such as 4, falls to the default 3.
        switch (typeId) {
            case 5:// 大巴
                return 3;
            case 6:// 小巴
                return 5;
            case 7://中巴
                return 6;
            case 8:// 执法车
                return 8;
            case 9:// 商务车
                return 9;
            case 10:// SUV
                return 11;
            case 11:// 越野车
                return 12;
            default:
                return 3;
        }
    }
}
