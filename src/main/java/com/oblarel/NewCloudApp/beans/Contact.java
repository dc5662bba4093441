package com.oblarel.NewCloudApp.beans;

/**
 * Delivery contact of a prize order; PascalCase fields like the other request beans. Unset fields
 * stay null and are left out of the JSON.
 */
public class Contact {

    /**
     * The capitalised names become the JSON keys Name, Phone and Address. There are no getters, so
     * this object is only written.
     */
    private String Name;
    private String Phone;
    private String Address;

    public void setName(String name) {
        Name = name;
    }

    public void setPhone(String phone) {
        Phone = phone;
    }

    public void setAddress(String address) {
        Address = address;
    }
}
