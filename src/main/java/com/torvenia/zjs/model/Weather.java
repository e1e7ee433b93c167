/*
 * Extends News with weather and visitor-count fields, each preset to an empty string, "0%" or 0 so
 * a newly built instance holds no null among them.
 */
package com.torvenia.zjs.model;

public class Weather extends News {

    public String total_tourists_num ="";
    public String saturation ="0%";
    public String weather_status = "";
    public int temperature = 0;
    public String humidity="0%";
    public String wind_direction = "";
    public String wind_power = "";
    public String villagelisturl = "";
    public String time="";



}
