// Stand-in for afinal's FinalHttp: the project only constructs it and never uses it.
package net.tsz.afinal;

public class FinalHttp {
}
