/*
 * Empty class with no fields or methods, so it carries no data.
 */
package cn.ralravan.football.net.model;

public class Logout {
}
