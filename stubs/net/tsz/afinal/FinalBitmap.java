// Stand-in for afinal's FinalBitmap: the project only declares a field of this type.
package net.tsz.afinal;

public class FinalBitmap {
}
