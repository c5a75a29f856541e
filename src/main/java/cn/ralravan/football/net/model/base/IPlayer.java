/*
 * Declares a single method that any player type implements to supply its name.
 */
package cn.ralravan.football.net.model.base;

public interface IPlayer {
    String getName();
}
