package com.zennolor.lightid.sdk.embedded;

import static org.junit.Assert.assertEquals;

import com.zennolor.lightid.sdk.embedded.Authenticator.ResultCode;
import com.zennolor.lightid.sdk.embedded.arnavigation.internal.http.HttpRequest.HttpStatusException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ErrorCatalogTest {
    private static String service(int status) {
        return ErrorCatalog.errorForAuthenticator(ResultCode.fromServiceError(
                new ApiService.ApiException(new HttpStatusException(status)))).getErrorCode();
    }

    private static String sdkUpdate(int status) {
        return ErrorCatalog.errorForAuthenticator(ResultCode.fromSdkUpdateError(
                new ApiService.ApiException(new HttpStatusException(status)))).getErrorCode();
    }

    @Test
    public void authenticatorResultsGetTheirCodes() {
        // Status 0 is an I/O failure (no connection); a non-HTTP failure counts as a server error.
        assertEquals("LID-30027103", service(0));
        assertEquals("LID-30027104", service(502));
        assertEquals("LID-30047105", service(503));
        assertEquals("LID-30067111", service(401));
        assertEquals("LID-30057106", service(404));
        assertEquals("LID-30057106", ErrorCatalog.errorForAuthenticator(ResultCode.fromServiceError(
                new ApiService.ApiException(new Exception()))).getErrorCode());

        assertEquals("LID-30027113", sdkUpdate(0));
        assertEquals("LID-30027114", sdkUpdate(504));
        assertEquals("LID-30047115", sdkUpdate(503));
        assertEquals("LID-30057116", sdkUpdate(401));

        assertEquals("LID-00000000", ErrorCatalog.errorForAuthenticator(ResultCode.OK).getErrorCode());
        assertEquals("LID-30067101", ErrorCatalog.errorForAuthenticator(ResultCode.InvalidSDKLicense).getErrorCode());
        assertEquals("LID-30067102", ErrorCatalog.errorForAuthenticator(ResultCode.ActivateError).getErrorCode());
        assertEquals("LID-30067112", ErrorCatalog.errorForAuthenticator(ResultCode.NoAgreement).getErrorCode());
        assertEquals("LID-30067199", ErrorCatalog.errorForAuthenticator(null).getErrorCode());
    }
}
