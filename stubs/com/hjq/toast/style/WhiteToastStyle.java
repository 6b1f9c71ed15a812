// Stand-in for Toaster's WhiteToastStyle (com.hjq.toast, served only on JitPack): the style given
// to Toaster.init. The toasts use Android's own look, so it holds nothing.
package com.hjq.toast.style;

public class WhiteToastStyle {

    public WhiteToastStyle() {
    }
}
