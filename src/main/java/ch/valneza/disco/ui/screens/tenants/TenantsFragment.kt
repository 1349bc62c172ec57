/*
 * Injection in onAttach has to happen before the view observes the view model. After that, each
 * successful emission rebuilds every row from scratch. Loading and error emissions leave the rows
 * already shown as they are.
 */
package ch.valneza.disco.ui.screens.tenants

import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.liveData
import ch.valneza.disco.R
import ch.valneza.disco.di.injectFragment
import ch.valneza.disco.ui.screens.base.BaseActivity
import ch.valneza.unity.settings.ui.tenant.TenantViewModel
import ch.valneza.unitysdk.data.repository.util.Resource
import com.jakewharton.processphoenix.ProcessPhoenix

/**
 * The tenants the content server offers, the one in use in bold. Picking one stores it and
 * restarts the app, as the hidden settings do after a change.
 */
class TenantsFragment : Fragment() {

    /**
     * Filled by injectFragment in onAttach, which only runs when the host activity is a
     * BaseActivity; a lateinit read before that throws.
     */
    lateinit var viewModel: TenantViewModel

    override fun onAttach(context: Context) {
        (activity as? BaseActivity)?.let { injectFragment(it, this) }
        super.onAttach(context)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_tenants, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The !! throws if the inflated layout has no ftTenantsContainer view.
        val list = view.findViewById<LinearLayout>(R.id.ftTenantsContainer)!!
        // The builder runs collectTenants while the view lifecycle has an active observer, and its
        // rows stop updating once the view is destroyed.
        liveData { collectTenants(viewModel, this) }.observe(viewLifecycleOwner) { resource ->
            if (resource.status != Resource.Status.SUCCESS) return@observe
            // Clearing first keeps rows from doubling when a later success arrives; a null data
            // yields an empty list and so no rows.
            list.removeAllViews()
            resource.data?.tenants.orEmpty().forEach { tenant ->
                list.addView(TextView(requireContext()).apply {
                    text = "${tenant.name} (${tenant.id})"
                    setTextColor(ContextCompat.getColor(context, R.color.greyBlue20))
                    setPadding(0, ROW_PADDING_PX, 0, ROW_PADDING_PX)
                    // With tenants "a" and "b" and selectedTenantId "b", only the second row is
                    // bold.
                    if (tenant.id == viewModel.selectedTenantId) setTypeface(null, Typeface.BOLD)
                    setOnClickListener {
                        viewModel.selectTenant(tenant)
                        // The restart is triggered as soon as selectTenant returns, so the new
                        // tenant has to be stored by then for the restarted process to read it.
                        ProcessPhoenix.triggerRebirth(requireContext())
                    }
                })
            }
        }
    }

    companion object {
        /**
         * Raw pixels, not dp, so the rows look tighter on denser screens.
         */
        private const val ROW_PADDING_PX = 24
    }
}
