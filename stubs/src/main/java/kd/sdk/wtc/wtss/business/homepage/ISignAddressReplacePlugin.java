// Stand-in for the platform's ISignAddressReplacePlugin: extension point that chooses the column shown as sign address.
package kd.sdk.wtc.wtss.business.homepage;

public interface ISignAddressReplacePlugin {
    void replaceSignAddress(SignAddressChooseEvent event);
}
