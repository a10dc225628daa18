/*
 * Hosts the policy reader: fragment() hands the base activity a new PolicyReadFragment.
 */
package com.zalnetra.social.ui.secondary

import com.zalnetra.social.ui.base.BasicActivity

class PolicyReadActivity : BasicActivity() {

    override fun fragment() = PolicyReadFragment.newInstance()

}
