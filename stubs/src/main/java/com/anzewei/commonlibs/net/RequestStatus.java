// Stand-in for the commonlibs RequestStatus: the base of the app's status-code constants.
package com.anzewei.commonlibs.net;

public class RequestStatus {
}
