package se.nornevan.software.trafficbuilder.controlled.rest;

public interface CapacityHandler {
}
