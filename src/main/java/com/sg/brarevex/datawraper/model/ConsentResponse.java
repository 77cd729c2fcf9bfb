/*
 * Has the same shape as Consent: a Data object and a Boolean error flag, both null until set, with
 * plain accessors.
 */
package com.sg.brarevex.datawraper.model;

public class ConsentResponse {

    private Data data;
    private Boolean isError;

    public Data getData() {
        return data;
    }

    public Boolean getIsError() {
        return isError;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public void setIsError(Boolean isError) {
        this.isError = isError;
    }
}
