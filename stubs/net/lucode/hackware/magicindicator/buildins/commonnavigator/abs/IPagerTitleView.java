// Stand-in for MagicIndicator's tab title contract
// (net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView).
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerTitleView {
    /** How much (0..1) of this title's page is shown while the pager moves or rests. */
    void onSelectedPercent(float percent);
}
