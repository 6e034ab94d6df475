// Stand-in for the ad library's Avivid class: booking only declares a field of this type.
package com.alteto.once;

public class Avivid {
}
