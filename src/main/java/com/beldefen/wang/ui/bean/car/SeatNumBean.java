/*
 * Lists the seat choices for each of the three car models, each as a list of strings.
 */
package com.beldefen.wang.ui.bean.car;

import java.io.Serializable;
import java.util.List;

/**
 * Seat choices per car model (v1/callcar/car/seatnum): bus 1, business car 2, car 4.
 */
public class SeatNumBean implements Serializable {

    private List<String> bus;
    /**
     * The odd spelling matches the reply's key and must stay for the field to be filled.
     */
    private List<String> bussCar;
    private List<String> car;

    public List<String> getBus() {
        return bus;
    }

    public void setBus(List<String> bus) {
        this.bus = bus;
    }

    public List<String> getBussCar() {
        return bussCar;
    }

    public void setBussCar(List<String> bussCar) {
        this.bussCar = bussCar;
    }

    public List<String> getCar() {
        return car;
    }

    public void setCar(List<String> car) {
        this.car = car;
    }
}
