// Stand-in for the platform's SignAddressChooseEvent: carries the preset column a plug-in chose as sign address.
package kd.sdk.wtc.wtss.business.homepage;

public class SignAddressChooseEvent {
    private ChoosePreSetBiz useColumn;

    public ChoosePreSetBiz getUseColumn() {
        return useColumn;
    }

    public void setUseColumn(ChoosePreSetBiz useColumn) {
        this.useColumn = useColumn;
    }

    public enum ChoosePreSetBiz {
        PRESETBIZ1, PRESETBIZ2
    }
}
