/*
 * Plays a media URI in a VideoView with a MediaController attached. The URI and the video or audio
 * flag travel in the arguments, so they survive recreation of the fragment. Playback starts as
 * soon as the view is created and stops when the view is destroyed.
 */
package com.evdarix.onereader.feature.video

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.MediaController
import androidx.fragment.app.Fragment
import app.layout.VideoFragmentBinding

/**
 * Plays the video of a video box, or the track of an audio box, with the player's controls.
 */
class VideoFragment : Fragment() {
    private var binding: VideoFragmentBinding? = null

    companion object {
        private const val MEDIA_URI = "mediaUri"
        private const val IS_VIDEO = "isVideo"

        fun newInstance(uri: Uri, isVideo: Boolean) = VideoFragment().apply {
            arguments = Bundle().apply {
                putParcelable(MEDIA_URI, uri)
                putBoolean(IS_VIDEO, isVideo)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = VideoFragmentBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val videoView = binding!!.videoView
        binding!!.closeButton.setOnClickListener { parentFragmentManager.popBackStack() }
        val controller = MediaController(requireContext())
        // Anchoring the controller to the video view places its bar over that view.
        controller.setAnchorView(videoView)
        videoView.setMediaController(controller)
        // A track has no picture: its controls stay in view.
        if (!requireArguments().getBoolean(IS_VIDEO)) videoView.setOnPreparedListener { controller.show(0) }
        // Calling start right after setVideoURI works because VideoView holds playback back until
        // the media is prepared.
        videoView.setVideoURI(requireArguments().getParcelable(MEDIA_URI))
        videoView.start()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops and releases the player while the view still exists, before the binding is
        // dropped.
        binding?.videoView?.stopPlayback()
        binding = null
    }
}
