package cn.ralravan.football.ajra.multiactiontextview;

/**
 * One callback per click. The InputObject carries the data bound to the clicked span.
 */
public interface MultiActionTextviewClickListener {

    /**
     * Are called when a span was clicked
     *
     * @param inputObject data of span
     */
    public void onTextClick(InputObject inputObject);
}
