/*
 * Empty class with no fields or methods, so its instances carry no data.
 */
package cn.ralravan.football.net.model;

public class People {
}
