package com.zalnetra.social.models.responses

/**
 * Body of my/current/profile; no caller reads a field of it.
 */
class MainProfileResponse
