/*
 * Holds one share entry as a single person string, set by constructor or setter and read back by
 * getPerson.
 */
package com.quaronia.quaronia.Device_Details_Adapter;

public class Sharing_Details {

    private  String person;
    public Sharing_Details() {
    }
    public Sharing_Details(String person) {
        this.person = person;
    }

    public void setPerson(String person) {
        this.person = person;
    }
    public  String getPerson()
    {
        return person;
    }
}
