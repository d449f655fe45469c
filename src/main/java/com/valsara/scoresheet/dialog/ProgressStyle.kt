package com.valsara.scoresheet.dialog

/** What a MaterialDialog shows above its title. */
enum class ProgressStyle {
    Normal, Progress, CustomImage, Success, Error, Warning
}
