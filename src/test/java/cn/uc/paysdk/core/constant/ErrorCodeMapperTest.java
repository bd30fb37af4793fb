/*
 * Checks that ErrorCodeMapper.toResultCode turns a server error code string into an int result
 * code. Surrounding spaces are trimmed, and text, empty or null input falls back to CODE_FAILED,
 * as do the codes that callers treat as success.
 */
package cn.uc.paysdk.core.constant;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ErrorCodeMapperTest {

    @Test
    public void numericCodesPassThroughOthersFail() {
        assertEquals(4, ErrorCodeMapper.toResultCode("4"));
        // " 12 " is trimmed and read as 12.
        assertEquals(12, ErrorCodeMapper.toResultCode(" 12 "));
        // 0 and 3 mean success to the order callbacks: an error response must never read as one
        assertEquals(ErrorCodeMapper.CODE_FAILED, ErrorCodeMapper.toResultCode("0"));
        assertEquals(ErrorCodeMapper.CODE_FAILED, ErrorCodeMapper.toResultCode("3"));
        assertEquals(ErrorCodeMapper.CODE_FAILED, ErrorCodeMapper.toResultCode("SID_ERR"));
        assertEquals(ErrorCodeMapper.CODE_FAILED, ErrorCodeMapper.toResultCode(""));
        assertEquals(ErrorCodeMapper.CODE_FAILED, ErrorCodeMapper.toResultCode(null));
    }
}
