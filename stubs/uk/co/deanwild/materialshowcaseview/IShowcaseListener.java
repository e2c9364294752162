// Stand-in for the MaterialShowcaseView library's listener (uk.co.deanwild.materialshowcaseview),
// which no reachable registry serves.
package uk.co.deanwild.materialshowcaseview;

public interface IShowcaseListener {
    void onShowcaseDisplayed(MaterialShowcaseView showcaseView);

    void onShowcaseDismissed(MaterialShowcaseView showcaseView);
}
