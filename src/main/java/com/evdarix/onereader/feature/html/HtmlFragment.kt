/*
 * newInstance stores the zip path in the arguments. onViewCreated unpacks the zip into a cache
 * folder named after the zip and points the WebView at the page it finds there. The progress bar
 * stays up until the WebView reports a finished page, and it is hidden at once if unpacking
 * throws. The binding exists only between onCreateView and onDestroyView.
 */
package com.evdarix.onereader.feature.html

import android.annotation.SuppressLint
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.Fragment
import app.layout.HtmlFragmentBinding
import java.io.File
import java.io.IOException
import java.util.zip.ZipFile

/**
 * The content of an HTML box: its zip is unpacked in the cache and its page shown in a WebView.
 */
class HtmlFragment : Fragment() {
    /**
     * Non-null only while the view exists. The WebView callback reads it through a safe call
     * because that callback can fire after onDestroyView.
     */
    private var binding: HtmlFragmentBinding? = null

    companion object {
        private const val TAG = "HtmlFragment"
        private const val HTML_ZIP_FILE_PATH = "htmlZipFilePath"

        fun newInstance(htmlZipFilePath: String) = HtmlFragment().apply {
            arguments = Bundle().apply { putString(HTML_ZIP_FILE_PATH, htmlZipFilePath) }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = HtmlFragmentBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = binding!!
        binding.toolbar.summaryButton.visibility = View.GONE
        binding.toolbar.closeButton.setOnClickListener { parentFragmentManager.popBackStack() }
        binding.webView.settings.javaScriptEnabled = true
        // File access is needed because the page is loaded from a file URI in the cache folder.
        binding.webView.settings.allowFileAccess = true
        binding.webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                this@HtmlFragment.binding?.progressBar?.visibility = View.GONE
            }
        }
        val zip = File(requireArguments().getString(HTML_ZIP_FILE_PATH)!!)
        try {
            // The same zip always unpacks into the same folder, so opening it again writes its
            // files over the earlier ones.
            val page = unzip(zip, File(requireContext().cacheDir, "html/${zip.nameWithoutExtension}"))
            // If the zip holds no HTML file, nothing is loaded and the progress bar stays shown.
            if (page != null) binding.webView.loadUrl(Uri.fromFile(page).toString())
        } catch (e: IOException) {
            Log.w(TAG, "Cannot unpack $zip", e)
            binding.progressBar.visibility = View.GONE
        }
    }

    /**
     * Unpacks zip into folder and returns its page: index.html, else the first HTML file found.
     */
    private fun unzip(zip: File, folder: File): File? {
        ZipFile(zip).use { file ->
            for (entry in file.entries()) {
                // Entry names are joined to folder as they stand, so an entry a/b.html lands at
                // folder/a/b.html.
                val target = File(folder, entry.name)
                if (entry.isDirectory) {
                    target.mkdirs()
                } else {
                    target.parentFile?.mkdirs()
                    file.getInputStream(entry).use { input -> target.outputStream().use { input.copyTo(it) } }
                }
            }
        }
        // walk also goes through subfolders, and sorting by path makes the choice stable:
        // a/page.htm is picked before b/index.html, and only an index.html at the top level takes
        // precedence.
        return File(folder, "index.html").takeIf { it.exists() }
            ?: folder.walk().filter { it.extension == "html" || it.extension == "htm" }.sorted().firstOrNull()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }
}
