/*
 * Sends a JSON request through one shared JAX-RS client and sorts the reply by status: 404 gives
 * null, 400 throws a BadRequestException carrying the response body, and any other status returns
 * the Response for the caller to read.
 */
package com.flipkart.depcheck.Utils;

import com.flipkart.depcheck.exceptions.BadRequestException;

import javax.ws.rs.client.Client;
import javax.ws.rs.client.ClientBuilder;
import javax.ws.rs.client.Entity;
import javax.ws.rs.client.Invocation;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

public class HttpUtil {

    private static final Client client = ClientBuilder.newClient();

    public static Response hit(String url, String method, String payload) throws BadRequestException {
        Invocation.Builder builder = client.target(url).request(MediaType.APPLICATION_JSON);
        Response response;
        // Only POST and PUT send the payload as a JSON body; any other method sends none and
        // ignores payload.
        if (method.equals("POST") || method.equals("PUT")) {
            response = builder.method(method, Entity.json(payload));
        } else {
            response = builder.method(method);
        }
        if (response.getStatus() == 404) {
            return null;
        }
        if (response.getStatus() == 400) {
            throw new BadRequestException(response.readEntity(String.class));
        }
        return response;
    }
}
