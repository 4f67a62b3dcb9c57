/*
 * Fixes the scope of a launch, both as a ScopeParam and as the scope user param. A launcher keeps
 * one scope: setting the same value again is allowed, while a different one throws.
 */
package ch.abacus.ulc.client.launcher;

import ch.abacus.java.StringUtil;
import ch.abacus.java.annotation.RestrictedTo;

import java.util.Properties;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class LaunchWithAbaScope
{
	@RestrictedTo({ "ch.abacus.uitest.movie.**", "ch.abacus.ulc.client.uitest.movie.**" })
	public static void addToForMovie(@Nonnull Launcher _launcher, @Nullable String _scope)
	{
		// On this path, null or empty scopes become "DefaultScope".
		if (StringUtil.isEmpty(_scope))
		{
			_scope = "DefaultScope";
		}
		addTo(_launcher, _scope);
	}

	public static void addTo(@Nonnull Launcher _launcher, @Nonnull final String _scope)
	{
		// The @Nonnull annotation is not checked at runtime, so null is rejected explicitly.
		if (_scope == null)
		{
			throw new NullPointerException("scope");
		}

		ScopeParam sp = _launcher.getParam(ScopeParam.class);
		if ((sp != null) && (!sp.mScope.equals(_scope)))
		{
			throw new IllegalStateException("changing scope is not allowed!");
		}

		_launcher.setParam(new ScopeParam(_scope));
		_launcher.addAspectIfMissing(LaunchWithAbaScope.class, new Launcher.StaticPlugin()
		{
			@Override
			protected void initUserParams(Properties _userParams)
			{
				_userParams.put("scope", _scope);
			}
		});
	}

	public static final class ScopeParam extends Launcher.Param
	{
		public final String mScope;

		public ScopeParam(String _scope)
		{
			mScope = _scope;
		}

		/**
		 * Only the empty string counts as default here, e.g. the value LaunchWithAbaJnlp passes
		 * when no scope argument is given.
		 */
		public boolean isDefaultScope()
		{
			return "".equals(mScope);
		}
	}
}
