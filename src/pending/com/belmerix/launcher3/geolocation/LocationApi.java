package com.belmerix.launcher3.geolocation;

import java.util.List;

import app.core.HttpGet;
import app.core.QueryParam;
import app.core.Request;

/**
 * Paths are relative to the Retrofit base URL in LocationService.
 */
interface LocationApi {

    /**
     * Locates the caller from its IP address alone, with no coordinates sent.
     */
    @HttpGet("geolocation/v1/iplocate")
    Request<LocationResult> iplocate();

    @HttpGet("autocomplete/v1/cities")
    Request<List<LocationResult>> autocomplete(@QueryParam("prefix") String prefix, @QueryParam("limit") int limit);

    @HttpGet("geocoding/v1/cities")
    Request<List<LocationResult>> geocode(@QueryParam("latitude") double latitude, @QueryParam("longitude") double longitude);

}
