/*
 * Declares an empty class with no fields or members.
 */
package com.zalnetra.social.models.responses

class ErrorResponse
