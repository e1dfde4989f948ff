// Stand-in for the platform's ISchemeMatchPlugin: extension point that picks one of the mobile schemes matched for a file.
package kd.sdk.wtc.wtbs.business.mobilescheme;

import java.util.List;

public interface ISchemeMatchPlugin {
    Long matchScheme(Long attFileId, List<Long> matchedSchemeIds);
}
