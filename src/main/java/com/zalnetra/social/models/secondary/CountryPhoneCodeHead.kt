/*
 * Subclass of CountryPhoneCode that is also marked as a StickyHeader, adding no fields or behavior
 * of its own.
 */
package com.zalnetra.social.models.secondary

import com.zalnetra.extraview.stickyheadrecyclerview.exposed.StickyHeader

class CountryPhoneCodeHead : CountryPhoneCode(), StickyHeader
