package se.nornevan.software.trafficbuilder.controlled.rest.model;

public class UploadMapData {
}
