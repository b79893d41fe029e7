package edu.bu.signstream.common.util;

/**
 * Search paths for finding files, kept by {@link Util#getSearchPaths()}. No code looks files up
 * through it yet, so it holds no paths.
 */
public class SearchPaths {
}
