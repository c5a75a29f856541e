/*
 * Declares a contract for anything that can report a latitude and longitude pair.
 */
package cn.ralravan.football.net.model;

public interface IPosition {
    double getLat();
    double getLng();
}
