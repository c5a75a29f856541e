/*
 * Receives each request's start, then either its result bean and message, or its status and error.
 */
package cn.ralravan.football.net;

public interface IRequestCallback {

    void onPreExe(TaskMethod method);

    void onSuccess(TaskMethod method, Object bean, String msg);

    boolean onError(TaskMethod method, int status, String error);

}
