// Stand-in for the animation library's update listener: a(x) is called on each frame of x.
package com.b.a;

public interface z {

    void a(x animator);
}
