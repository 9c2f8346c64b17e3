/*
 * TEMPORARY build scaffold: stands for the first commit's SignInActivity while the view layer is still
 * left out of the build (left-out.txt). Deleted when the real screen compiles.
 */
package br.com.dorlato.mobypharma.view.activity

class SignInActivity : BaseActivity()
