/*
 * Holds one device's details as eleven strings: its name and nickname, six switch names, a user
 * email, an admin value and a device type. Values come either from the eleven-argument constructor
 * or from per-field setters, and getters return them unchanged without validation.
 */
package com.quaronia.quaronia.Device_Details_Adapter;

public class Switch_Details {
    private String device_name;
    private String device_nickname;
    private String switch1_name;
    private String switch2_name;
    private String switch3_name;
    private String switch4_name;
    private String switch5_name;
    private String switch6_name;
    private String usr_email;
    /**
     * Kept as a String, not a boolean; what its value means is left to the code that reads it.
     */
    private String admin;

    public String getAdmin() {
        return admin;
    }

    /**
     * Declared after getAdmin but an ordinary field like the others, set from the constructor's
     * last argument.
     */
    private String device_type;

    /**
     * Leaves all eleven fields null until the setters fill them.
     */
    public Switch_Details() {
    }
    /**
     * Arguments are positional and all String, in the order name, nickname, switch1 to switch6,
     * email, admin, type. A swapped pair still compiles, and the order of assignments inside does
     * not matter.
     */
    public Switch_Details(String device_name,String device_nickname, String switch1_name, String switch2_name,String switch3_name,String switch4_name,String switch5_name,String switch6_name,String usr_email, String admin, String device_type) {
        this.device_name = device_name;
        this.device_nickname= device_nickname;
        this.usr_email = usr_email;

        this.switch1_name = switch1_name;
        this.admin = admin;
        this.switch2_name = switch2_name;
        this.switch3_name = switch3_name;
        this.switch4_name = switch4_name;
        this.switch5_name = switch5_name;
        this.switch6_name = switch6_name;
        this.device_type = device_type;
    }

    /**
     * The switch 5 and 6 accessors sit apart from those for switches 1 to 4 but behave the same
     * way, returning or storing the raw string.
     */
    public String getSwitch5_name() {
        return switch5_name;
    }

    public void setSwitch5_name(String switch5_name) {
        this.switch5_name = switch5_name;
    }

    public String getSwitch6_name() {
        return switch6_name;
    }

    public void setSwitch6_name(String switch6_name) {
        this.switch6_name = switch6_name;
    }

    public String getDevice_type() {
        return device_type;
    }

    public void setDevice_type(String device_type) {
        this.device_type = device_type;
    }

    public void setAdmin(String admin) {
        this.admin = admin;
    }

    public String getDevice_name() {
        return device_name;
    }

    public String getDevice_nickname() {
        return device_nickname;
    }

    public void setDevice_name(String device_name) {
        this.device_name = device_name;
    }

    public void setDevice_nickname(String device_nickname) {
        this.device_nickname = device_nickname;
    }
    public void setSwitch1_name(String switch1_name) {
        this.switch1_name = switch1_name;
    }

    public void setSwitch2_name(String switch2_name) {
        this.switch2_name = switch2_name;
    }

    public void setSwitch3_name(String switch3_name) {
        this.switch3_name = switch3_name;
    }
    public void setSwitch4_name(String switch4_name) {
        this.switch4_name = switch4_name;
    }
    public void setUsr_email(String usr_email) {
        this.usr_email = usr_email;
    }
    public String getUsr_email()
    {
        return usr_email;
    }
    public String getSwitch1_name() {
        return switch1_name;
    }

    public String getSwitch2_name() {
        return switch2_name;
    }

    public String getSwitch3_name() {
        return switch3_name;
    }
    public String getSwitch4_name() {
        return switch4_name;
    }
}
