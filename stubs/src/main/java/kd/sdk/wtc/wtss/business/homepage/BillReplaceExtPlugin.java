// Stand-in for the platform's BillReplaceExtPlugin: extension point called before a self-service apply page opens.
package kd.sdk.wtc.wtss.business.homepage;

public interface BillReplaceExtPlugin {
    void beforeShowApplyPage(BeforeShowApplyPageEvent event);
}
