package com.request.base.api.json;

/**
 * Common part of every parsed reply: the status code the parser read and the raw body text.
 */
public class BaseResponse {
    /**
     * Status code as text, as stored by BaseParser.parseMsg. Null while no code has been read.
     */
    public String returnecode;
    /**
     * The raw body text of the reply, set by JsonRequestManager on every parsed response.
     */
    public String originalResult;
}
