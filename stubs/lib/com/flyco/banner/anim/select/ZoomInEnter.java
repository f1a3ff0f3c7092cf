// Stand-in for FlycoBanner's ZoomInEnter (com.flyco.banner, not served here): the animation of the
// selected indicator dot. The stand-in banner draws no indicator of its own, so nothing runs it.
package com.flyco.banner.anim.select;

public class ZoomInEnter {
}
