/*
 * Travel modes a request can use. NSDirectionTravelTypes maps each mode to its query value.
 */
package pl.wm.nsgoogledirectionsapi.common;

public enum NSDirectionTravelMode {

    Driving,
    Walking,
    Bicycling,
    Transit,

}
