/*
 * Carries a single peopleno string, which callers read and set through its getter and setter.
 */
package com.oblafen.base.http.responsedata;

public class PeopleNoRsp {
    private String peopleno;

    public String getPeopleno() {
        return peopleno;
    }

    public void setPeopleno(String peopleno) {
        this.peopleno = peopleno;
    }
}
