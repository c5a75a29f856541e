/*
 * Generic page holder for a message, a total and an element array.
 */
package cn.ralravan.football.net.model.base;

public class ListModel<T> {
    private String message;
    private int total;
    private T[] list;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public T[] getList() {
        return list;
    }

    /**
     * Takes Object[] and casts it to T[]. The cast is erased at runtime, so a wrong element type
     * fails only when an element is read as T.
     */
    public void setList(Object[] list) {
        this.list = (T[]) list;
    }
}
