/*
 * Generic response envelope that pairs a status code, a message, a total count and a typed data
 * payload of type T.
 */
package cn.ralravan.football.net.model.base;

public class JsonResult<T> {
    private int status;
    private String message;
    private int total;
    private T data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * The error accessors read and write the field named message; there is no getter called
     * getMessage.
     */
    public String getErrorMessage() {
        return message;
    }

    public void setErrorMessage(String error) {
        this.message = error;
    }

    public void setData(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
