/*
 * Holds one schedule record as seven plain strings (main_time, switch1_state, daytobe, date,
 * en_dis, device_name, lable). They are set either all at once through the constructor or one by
 * one through setters, and getters return them unchanged with no validation or parsing.
 */
package com.quaronia.quaronia.Device_Details_Adapter;

public class Schedule_Details {

    private String switch1_state,daytobe,date,en_dis,device_name,lable;
    private String main_time;
    /**
     * Leaves every field null, so each getter returns null until its setter has run.
     */
    public Schedule_Details()
    {

    }
    /**
     * Arguments are positional strings with main_time first, though it is declared last; swapping
     * two of them still compiles and silently stores values in the wrong fields.
     */
    public Schedule_Details(String main_time,String switch1_state,String daytobe,String date, String en_dis, String device_name,String lable)
    {
        this.main_time = main_time;
        this.switch1_state = switch1_state;
        this.daytobe = daytobe;
        this.date = date;
        this.en_dis = en_dis;
        this.device_name = device_name;
        this.lable = lable;
    }

    public void setLable(String lable) {
        this.lable = lable;
    }

    public void setMain_time(String main_time) {
        this.main_time = main_time;
    }

    public String getSwitch1_state() {
        return switch1_state;
    }
    public String getLable()
    {
        return lable;
    }

    public void setSwitch1_state(String switch1_state) {
        this.switch1_state = switch1_state;
    }
    public void setDaytobe(String daytobe) {
        this.daytobe = daytobe;
    }
    public void setDate(String date) {
        this.date = date;
    }
    public void setEn_dis(String en_dis) {
        this.en_dis = en_dis;
    }
    public void setDevice_name(String device_name) {
        this.device_name = device_name;
    }

    public String getDaytobe() {
        return daytobe;
    }
    public String getDate() {
        return date;
    }
    public String getEn_dis() {
        return en_dis;
    }
    public String getDevice_name() {
        return device_name;
    }
    public String getMain_time()
    {
        return main_time;
    }

}
