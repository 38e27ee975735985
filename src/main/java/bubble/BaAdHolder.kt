/*
 * Declares a holder type that binds BaseHolder to BaAdBean and adds no members of its own.
 */
package bubble

import base.BaseHolder
import com.jalrolio.bubbleapp.bean.BaAdBean

class BaAdHolder:BaseHolder<BaAdBean>()
