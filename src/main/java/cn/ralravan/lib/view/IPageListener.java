package cn.ralravan.lib.view;

public interface IPageListener {
    /**
     * Pulled down at the top of the list.
     */
    void onRefresh(PageListLoader listLoader);

    /**
     * Scrolled to the end of the list.
     */
    void onLoading(PageListLoader listLoader);
}
