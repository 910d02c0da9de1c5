// Stand-in for the consent SDK's form error (an ad service, not rebuilt here).
package com.google.android.ump;

public class FormError {
}
