/* Stand-in for the Umeng update SDK, which can't be had here: the answer of an update check. The app only
 * passes it on to UmengUpdateAgent.showUpdateDialog, so it carries nothing. */
package com.umeng.update;

public class UpdateResponse {
}
